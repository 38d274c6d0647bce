// Stand-in for the media SDK's media job base (api.media.MediaPlayer): listener, cancel, release.
package com.zalsaza.api.media;

import com.zalsaza.api.common.MediaJob;

public class MediaPlayer extends MediaJob {
}
