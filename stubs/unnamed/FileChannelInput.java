// Stand-in for media3-muxer's seekable output over a FileChannel (media3-muxer is not served
// here): where SampleWriter's MP4 goes.
package unnamed;

import java.nio.channels.FileChannel;

public final class FileChannelInput {
    public final FileChannel channel;

    public FileChannelInput(FileChannel channel) {
        this.channel = channel;
    }
}
