import static org.junit.Assert.*;

import java.util.concurrent.FutureTask;

import org.junit.Test;

public class LoginTest{

	@Test
	public void newAccountThenLogin() throws Exception{
		TestSupport.connect("");
		assertEquals(CDcreator.i18n("success_newAccount"), createAccount("anna", "se cret", "NADTitle"));
		// A second account with the same ID gets ERR, which is shown with its text in quotes under
		// the "error" title.
		assertEquals("\"user ID already taken\"", createAccount("anna", "other", "error"));

		// A wrong password throws and leaves State.userID empty.
		assertThrows(CommandError.class, () -> new Login("anna", "other").exec());
		assertEquals("", State.userID);
		new Login("anna", "se cret").exec();
		assertEquals("anna", State.userID);
	}

	/**
	 * Runs the new-account dialog's OK and returns the answer it shows.
	 */
	private static Object createAccount(String userID, String password, String title) throws Exception{
		NewAccountDialog d = new NewAccountDialog();
		// create() blocks on its modal message, so it runs on its own thread. close() finds that
		// message by title, closes it and returns its text.
		FutureTask<Boolean> create = new FutureTask<>(() -> d.create(userID, password));
		new Thread(create).start();
		Object answer = TestSupport.close(CDcreator.i18n(title));
		assertEquals(title.equals("NADTitle"), create.get());
		return answer;
	}
}
