package com.video.bootstrap;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.stream.Stream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part of ARouter.init: on a device ARouter lists the classes of its route package by
 * scanning the installed APK's dex files (ClassUtils.getFileNameByPackageName), which a JVM run has
 * not got; here they are listed from the class path. Registered for every run in robolectric.properties.
 */
@Implements(ClassUtils.class)
public class ShadowClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        String path = packageName.replace('.', '/');
        Set<String> classNames = new HashSet<>();
        Enumeration<URL> places = ShadowClassUtils.class.getClassLoader().getResources(path);
        while (places.hasMoreElements()) {
            URLConnection place = places.nextElement().openConnection();
            if (place instanceof JarURLConnection) {
                for (JarEntry entry : Collections.list(((JarURLConnection) place).getJarFile().entries())) {
                    add(classNames, entry.getName(), path);
                }
            } else {
                Path dir = Paths.get(place.getURL().toURI());
                try (Stream<Path> files = Files.walk(dir)) {
                    files.forEach(f -> add(classNames, path + "/" + dir.relativize(f).toString().replace(File.separatorChar, '/'), path));
                }
            }
        }
        return classNames;
    }

    private static void add(Set<String> classNames, String file, String path) {
        if (file.startsWith(path + "/") && file.endsWith(".class")) {
            classNames.add(file.substring(0, file.length() - ".class".length()).replace('/', '.'));
        }
    }
}
