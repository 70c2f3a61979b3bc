/*
 * Shows a waiting screen while a background thread sends the login request. show starts run on a
 * new thread and blocks on lock until run clears running. It then pops a screen and either builds
 * an Account, hands it to LoginForm.setAccount and pops again, or pushes an alert above
 * parentScreen. The signature is built from the username, the password hash and tmMd5, which is
 * derived from the day of the month when the screen is constructed.
 */
package unnamed;

import java.util.Calendar;

import javax.microedition.lcdui.Graphics;

public final class LoginScreen extends BaseScreen implements Runnable {
	private boolean loginFailed = false;
	private String tmMd5;
	private final Object lock = new Object();

	public LoginScreen() {
		// Field initialisers run before this body, so dayOfMonth is already set even though it is
		// declared further down.
		tmMd5 = new String(CryptoUtil.md5Base64(String.valueOf(dayOfMonth).getBytes()));
	}

	public LoginScreen(BaseScreen previous, String username, String password) {
		this();
		this.parentScreen = previous;
		this.username = username;
		this.password = password;
	}

	private String getPassMd5() {
		return new String(CryptoUtil.md5Base64(password.getBytes()));
	}

	/**
	 * compound joins the username, the password's md5Base64, tmMd5 and a constant. The first 24
	 * characters of compound's md5Base64 serve as the cipher key, and their first 16 bytes as the
	 * third argument.
	 */
	private byte[] buildDatasign() {
		byte[] passMd5 = CryptoUtil.md5Base64(password.getBytes());
		String compound = username + new String(passMd5) + tmMd5 + "YOUR_SALT";
		byte[] cipherKey = new String(CryptoUtil.md5Base64(compound.getBytes())).substring(0, 24).getBytes();
		return cipher.encrypt(compound.getBytes(), new String(cipherKey).toCharArray(),
				new String(cipherKey).substring(0, 16).getBytes());
	}

	private boolean running;
	private LoginClient connector;
	private BaseScreen parentScreen;
	private Account account;
	private LoginResult loginResult;
	private CryptoUtil cipher = new CryptoUtil();
	private int dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	private String username;
	private String password;

	public final void show() {
		// running is set before the thread starts, so the wait loop cannot miss run's
		// notification; the while loop also absorbs spurious wakeups.
		running = true;
		loginFailed = false;
		connector = new LoginClient();
		super.show();

		(new Thread(this)).start();

		synchronized (lock) {
			while (running) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		screenManager.goBack();

		// The response code chooses the outcome: 0 stores a new logged-in account, above 0 shows a
		// fixed connection alert, and below 0 shows the server's message.
		if (!loginFailed) {
			if (connector.getResponseCode() == 0) {
				account = new Account();
				account.setUser(loginResult.getUser());
				account.setPassMd5(getPassMd5());
				account.setSessionId(loginResult.getSessionId());
				account.setAccountId(loginResult.getAccountId());
				Account.setLoggedIn(true);
				try {
					// A signature failure is only printed; the account is still stored, without a
					// datasign.
					account.setDatasign(new String(Base64.encode(buildDatasign())));
				} catch (Exception e) {
					e.printStackTrace();
				}
				account.setTmMd5(tmMd5);
				LoginForm.setAccount(account);
				screenManager.goBack();
			} else if (connector.getResponseCode() > 0) {
				AlertScreen alert = new AlertScreen("Th\u00f4ng b\u00e1o",
						"Kh\u00f4ng k\u1ebft n\u1ed1i \u0111\u01b0\u1ee3c v\u1edbi m\u00e1y ch\u1ee7!", (byte) 1);
				screenManager.pushScreen(parentScreen, alert);
			} else if (connector.getResponseCode() < 0) {
				AlertScreen alert = new AlertScreen("Th\u00f4ng b\u00e1o", connector.getMessage(), (byte) 1);
				screenManager.pushScreen(parentScreen, alert);
			}
		} else {
			AlertScreen alert = new AlertScreen("Th\u00f4ng b\u00e1o",
					"Kh\u00f4ng ki\u1ec3m tra \u0111\u01b0\u1ee3c th\u00f4ng tin \u0111\u0103ng nh\u1eadp. Vui l\u00f2ng th\u1eed l\u1ea1i sau.",
					(byte) 1);
			screenManager.pushScreen(parentScreen, alert);
		}

		// Cleared so a later show starts without a stale result.
		loginResult = null;
	}

	/**
	 * The signature is built outside the lock; the result is stored and running cleared together
	 * under the lock before the waiter is woken.
	 */
	public final void run() {
		try {
			byte[] signature = buildDatasign();
			String datasign = new String(Base64.encode(signature));

			synchronized (lock) {
				loginResult = new LoginResult();
				loginResult = connector.checkLogin(username, getPassMd5(), tmMd5, datasign);
				running = false;
				lock.notifyAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure, show is still released so it does not wait forever, and it then
			// shows the retry alert.
			loginFailed = true;
			synchronized (lock) {
				running = false;
				lock.notifyAll();
			}
		}
	}

	public final void paint(Graphics g) {
		g.setColor(0x808080);
		// Grey lines every second row give a striped backdrop behind the centred message.
		for (int i = 0; i < screenHeight; i += 2)
			g.drawLine(0, i, screenWidth, i);

		String message = "\u0110ang x\u1eed l\u00fd \u0111\u0103ng nh\u1eadp";
		g.setColor(0x000000);
		g.setFont(boldFont);
		g.drawString(message, (screenWidth - boldFont.stringWidth(message)) >> 1, 100, Graphics.TOP | Graphics.LEFT);
	}
}
