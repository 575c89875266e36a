/*
 * Builds a single click-sound Player at construction from the second entry of
 * ResourceList.resourceNames, read under /sound/. The MIME type is chosen from the file extension.
 * play rewinds and starts that player whenever the shared Core.SoundPlayer instance reports sound
 * enabled. If the player cannot be built, the field stays null and play does nothing.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer
{
    private Player player = null;

    public SoundPlayer()
    {
        try
        {
            // Player states 400, 300, 200 and 100 are STARTED, PREFETCHED, REALIZED and
            // UNREALIZED. Any existing player is stopped, deallocated and closed in that order
            // before being dropped.
            if (this.player != null) {
                try {
                    if (this.player.getState() == 400) {
                        this.player.stop();
                    }
                    if (this.player.getState() == 300) {
                        this.player.deallocate();
                    }
                    if ((this.player.getState() == 200) || (this.player.getState() == 100)) {
                        this.player.close();
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }

                this.player = null;
                System.gc();
            }

            String soundFileName = ResourceList.resourceNames[1];
            String contentType = "audio/x-wav";
            String ten;
            // The type comes from the last three characters, lowercased: "mid" gives audio/midi,
            // "mmf" audio/x-smaf and "mp3" audio/mpeg. Anything else keeps audio/x-wav. A name
            // shorter than three characters makes substring throw, and the RuntimeException
            // handler below catches it.
            if ((ten = soundFileName.substring(soundFileName.length() - 3).toLowerCase()).equals("mid"))
            {
                contentType = "audio/midi"; } else {
                if (ten.equals("mmf"))
                    contentType = "audio/x-smaf";
                else if (ten.equals("wav"))
                    contentType = "audio/x-wav";
                else if (ten.equals("mp3")) {
                    contentType = "audio/mpeg";
                }
            }
            InputStream in;
            // A missing resource returns null, which leaves player null without throwing.
            if ((in = getClass().getResourceAsStream(new StringBuffer().append("/sound/").append(soundFileName).toString())) != null)
            {
                this.player = Manager.createPlayer(in, contentType);
                // Realizing and prefetching now moves that setup out of the first play call.
                if (this.player.getState() != 200) {
                    this.player.realize();
                }
                if (this.player.getState() != 300) {
                    this.player.prefetch();
                }
                VolumeControl vc;
                (vc = (VolumeControl)this.player.getControl("VolumeControl")).setLevel(100);
                // The sound plays once per start.
                this.player.setLoopCount(1);

                System.out.println("Load xong sound ");
            }
        } catch (MediaException e) {
            System.out.println("Lỗi load MEDIA");
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("Lỗi thieu file MEDIA");
        } catch (RuntimeException e) {
            // No audio device, or no VolumeControl: the click stays silent.
            System.out.println("No sound device: " + e);
            this.player = null;
        }

        if (this.player != null) {
            VolumeControl vc = (VolumeControl)this.player.getControl("VolumeControl");
            // Runs after the try block, so the final volume is 90, replacing the 100 set above.
            vc.setLevel(90);
        }
    }

    /**
     * Plays the click from its start, unless sound is off or no player could be made.
     */
    public final void play()
    {
        if ((this.player != null) && (Core.SoundPlayer.instance.isEnabled())) {
            try {
                // Rewinding first makes every call play the whole click from its beginning.
                this.player.setMediaTime(0);
                this.player.start();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }
}
