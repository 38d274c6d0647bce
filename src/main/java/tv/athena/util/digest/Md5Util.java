/*
 * Computes a file's MD5 digest as lowercase hex text. The path overload delegates to the File
 * overload, which streams the file through a digesting stream and turns the 16 digest bytes into
 * 32 hex characters. Null, empty or missing input yields null.
 */
package tv.athena.util.digest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util
{
  public static String getFileMd5String(String path)
    throws IOException
  {
    String result = null;
    // A null or empty path returns null without touching the file system.
    if ((path != null) && (path.length() != 0)) {
      result = getFileMD5String(new File(path));
    }
    return result;
  }
  
  public static String getFileMD5String(File file)
    throws IOException
  {
    String result = null;
    // A missing file returns null, but an existing empty file still gets a digest.
    if ((file == null) || (!file.exists())) {
      return null;
    }
    FileInputStream fileStream = null;
    DigestInputStream digestStream = null;
    try
    {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        fileStream = new FileInputStream(file);
        digestStream = new DigestInputStream(fileStream, digest);
        byte[] buffer = new byte[1024 * 4];
        // reading through the stream feeds the digest
        while (true)
        {
          int count = digestStream.read(buffer);
          // read returns -1 at end of file, which ends the loop.
          if (count <= 0) {
            break;
          }
        }
        result = bufferToHex(digestStream.getMessageDigest().digest());
    }
    catch (NoSuchAlgorithmException e)
    {
        // If MD5 is unavailable, the stack trace is printed and null is returned. An IOException
        // still propagates after the finally block closes both streams.
        e.printStackTrace();
    } finally {
        if (fileStream != null) {
            fileStream.close();
        }

        if (digestStream != null) {
            digestStream.close();
        }

    }
    return result;
  }
  
  private static String bufferToHex(byte[] bytes)
  {
    if (bytes == null) {
      return null;
    }
    return bufferToHex(bytes, 0, bytes.length);
  }
  
  private static String bufferToHex(byte[] bytes, int offset, int length)
  {
    if ((bytes == null) || (offset < 0) || (length < 0)) {
      return null;
    }
    StringBuilder builder = new StringBuilder(length * 2);
    int end = offset + length;
    for (int i = offset; i < end; i++)
    {
      // Masking with 0xFF turns a negative byte such as -1 into 255, giving ff. A byte of 0x0A
      // gives a, which is padded below to 0a.
      String hex = Integer.toHexString(bytes[i] & 0xFF);
      if (hex.length() == 1) {
        hex = "0" + hex;
      }
      builder.append(hex);
    }
    return builder.toString();
  }
}
