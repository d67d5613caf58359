/**
 * Logs in on the backend. On OK State.userID is the user's ID; any other answer makes exec()
 * throw CommandError.
 */
public class Login extends Command{

	private String userID;
	private String password;

	public Login(String userID, String password){
		this.userID = userID;
		this.password = password;
	}

	public void run(){
		execCommand("login " + spaceToEsc(userID) + " " + spaceToEsc(password));
		if(lastResultOK()){
			State.userID = userID;
		}else{
			status = ERROR;
		}
		super.run();
	}
}
