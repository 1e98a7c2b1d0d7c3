/*
 * Runs an AnimSession's frames on the AWT event thread: the session is its own listener, so a
 * wake-up posts update, and update keeps reposting itself until animate reports completion.
 */
package melvotra.animate;

import java.awt.EventQueue;

import javax.swing.SwingUtilities;

public class SwingAnimSession extends AnimSession implements ISessionListener {

    public SwingAnimSession() {
        addListener(this);
    }

    public void start() {
        wakeUp();
    }

    public void stop() {
    }

    private void update() {
        final boolean updateComplete = animate();
        if (!updateComplete) {
            // queue update to self, think of it like a slightly asynchronous loop
            SwingUtilities.invokeLater(this::update);
        }
    }

    @Override
    public void eventPosted(AnimSession session) {
        EventQueue.invokeLater(this::update);
    }

}
