// Stand-in for the B4J runtime's Shell (no registry serves it): runs an OS command through
// java.lang.ProcessBuilder on a thread and raises
// "<event>_ProcessCompleted(success, exitCode, stdOut, stdErr)".
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class Shell {
    private String event;
    private final java.util.List<String> command = new ArrayList<>();
    private File workingDirectory;

    /** args: the command's arguments; an uninitialized list gives none. */
    public void Initialize(String event, String executable, List args) {
        this.event = event;
        command.clear();
        command.add(executable);
        if (args.IsInitialized()) {
            for (Object a : args.getObject()) {
                command.add(String.valueOf(a));
            }
        }
    }

    public void setWorkingDirectory(String dir) {
        workingDirectory = new File(dir);
    }

    /** Starts the command; timeout in milliseconds, -1 to wait without limit. */
    public void Run(BA ba, long timeout) {
        // Only the asynchronous run exists in this stub, while the jShell library also has
        // RunSynchronous and KillProcess.
        Thread t = new Thread(() -> {
            Object[] result;
            try {
                Process p = new ProcessBuilder(command).directory(workingDirectory).start();
                p.getOutputStream().close();
                CompletableFuture<String> out = read(p.getInputStream());
                CompletableFuture<String> err = read(p.getErrorStream());
                boolean finished = true;
                if (timeout < 0) {
                    p.waitFor();
                } else {
                    finished = p.waitFor(timeout, TimeUnit.MILLISECONDS);
                }
                if (!finished) {
                    p.destroyForcibly();
                }
                result = new Object[] {finished, finished ? p.exitValue() : -1, out.join(), err.join()};
            } catch (IOException | InterruptedException e) {
                ba.setLastException(e);
                result = new Object[] {false, -1, "", String.valueOf(e.getMessage())};
            }
            ba.raiseEventFromDifferentThread(this, event + "_processcompleted", result);
        }, "shell-" + event);
        t.setDaemon(true);
        t.start();
    }

    private static CompletableFuture<String> read(InputStream in) {
        return CompletableFuture.supplyAsync(() -> {
            try (in) {
                return new String(in.readAllBytes());
            } catch (IOException e) {
                return "";
            }
        });
    }
}
