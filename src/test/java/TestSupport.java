import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Starts the stand-in backend on a free port and closes dialogs as a user would.
 */
class TestSupport{

	/**
	 * Connects to a new stand-in backend that sends these hint lines; the greeting is skipped.
	 */
	static int connect(String hints) throws Exception{
		int port = startBackend(hints, 0);
		CDcreator.oneClick = true;
		new Connect("localhost", port).exec();
		return port;
	}

	static int startBackend(String hints, int delay) throws Exception{
		File file = File.createTempFile("hints", ".txt");
		file.deleteOnExit();
		Files.writeString(file.toPath(), hints);
		BackendStub backend = new BackendStub(0, file.getPath(), delay);
		Thread thread = new Thread(backend);
		thread.setDaemon(true);
		thread.start();
		return backend.server.getLocalPort();
	}

	static JDialog find(String title) throws Exception{
		for(int i = 0; i < 200; i++){
			for(Window w : Window.getWindows()){
				if(w.isShowing() && (w instanceof JDialog) && title.equals(((JDialog)w).getTitle())){
					return (JDialog)w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + title);
	}

	/**
	 * Closes the dialog from its window frame, as a user does, and returns its message.
	 */
	static Object close(String title) throws Exception{
		JDialog d = find(title);
		Object pane = d.getContentPane().getComponent(0);
		EventQueue.invokeAndWait(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
		return (pane instanceof JOptionPane) ? ((JOptionPane)pane).getMessage() : null;
	}
}
