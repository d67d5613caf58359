import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the backend that drives a disc writer; it drives none. It listens on a loopback
 * port and answers each command line with INFO, HINT or CDRECORD lines and a last OK or ERR. Its
 * one writer serves one client at a time, so a second client gets ERR to CDWP. Accounts live in
 * memory.
 * Arguments: port (7070), a file of hint lines (read again at every CDWP), and a delay in
 * milliseconds before each answer.
 */
public class BackendStub implements Runnable{

	static final String MALFORMED = "ERR malformed command\n";

	final ServerSocket server;
	private final String hintsFile;
	private final int delay;
	private final Map<String, String> accounts = new HashMap<>();
	private Socket client;

	BackendStub(int port, String hintsFile, int delay) throws IOException{
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.hintsFile = hintsFile;
		this.delay = delay;
	}

	public static void main(String[] args) throws IOException{
		BackendStub stub = new BackendStub((args.length > 0) ? Integer.parseInt(args[0]) : CDcreator.defaultPort,
			(args.length > 1) ? args[1] : null, (args.length > 2) ? Integer.parseInt(args[2]) : 0);
		System.out.println("backend stand-in on port " + stub.server.getLocalPort());
		stub.run();
	}

	public void run(){
		while(true){
			try{
				final Socket s = server.accept();
				Thread t = new Thread(){
					public void run(){
						serve(s);
					}
				};
				t.setDaemon(true);
				t.start();
			}catch(IOException ex){
				return;
			}
		}
	}

	private void serve(Socket s){
		try(s){
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
			Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.ISO_8859_1);
			String line;
			while((line = in.readLine()) != null){
				System.out.println("< " + line);
				Thread.sleep(delay);
				out.write(answer(s, line));
				out.flush();
			}
		}catch(Exception ex){
		}
		synchronized(this){
			if(client == s){
				client = null;
			}
		}
	}

	synchronized String answer(Socket s, String line) throws IOException{
		String[] a = line.split(" ", -1);
		switch(a[0]){
		case "CDWP":
			if((client != null) && (client != s)){
				return "ERR busy with another client\n";
			}
			client = s;
			StringBuilder b = new StringBuilder("INFO Disc Server 1.0 (Home Use)\n");
			b.append("INFO <html><body>Welcome to the disc server.<br>\n");
			b.append("INFO <a href=\"start.jnlp?url=data.prj&oneClick=on\">Start a data project</a>,"
				+ " read <a href=\"NewProjectModes.html\">the project modes</a>"
				+ " or visit <a href=\"http://localhost/\">the server's home page</a>.</body></html>\n");
			if(hintsFile != null){
				for(String hint : Files.readAllLines(Paths.get(hintsFile))){
					if(!hint.isBlank()){
						b.append("HINT " + hint.trim() + "\n");
					}
				}
			}
			return b + "OK\n";
		case "client":
		case "setProtocol":
		case "system":
		case "vm":
		case "user":
			return "OK\n";
		case "login":
			if(a.length != 3){
				return MALFORMED;
			}
			String password = accounts.get(Command.removeEscChars(a[1]));
			return Command.removeEscChars(a[2]).equals(password) ? "OK login\n" : "ERR wrong user ID or password\n";
		case "newAccount":
			if(a.length != 3){
				return MALFORMED;
			}
			if(accounts.putIfAbsent(Command.removeEscChars(a[1]), Command.removeEscChars(a[2])) != null){
				return "ERR user ID already taken\n";
			}
			return "OK newAccount\n";
		case "blank":
			// blank fast|all medium speed [acceptKey rejectEmptyCD rejectWithoutUserID]
			if(((a.length != 4) && (a.length != 7)) || !a[1].matches("fast|all") || !a[3].matches("\\d+")){
				return MALFORMED;
			}
			String log = "CDRECORD blanking " + a[2] + " (" + a[1] + ") at speed " + a[3] + "\n";
			if(a.length == 7){
				log += "CDRECORD accepting discs of user " + Command.removeEscChars(a[4]) + ", reject empty discs "
					+ a[5] + ", reject discs without user ID " + a[6] + "\n";
			}
			return log + "OK blank\n";
		case "copy":
			// copy copies speed
			if((a.length != 3) || !a[1].matches("\\d+") || !a[2].matches("\\d+")){
				return MALFORMED;
			}
			StringBuilder c = new StringBuilder();
			for(int i = 1; i <= Integer.parseInt(a[1]); i++){
				c.append("CDRECORD copy " + i + " of " + a[1] + " written at speed " + a[2] + "\n");
			}
			return c + "OK copy\n";
		default:
			return "ERR unknown command\n";
		}
	}
}
