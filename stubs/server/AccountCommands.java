// Stand-in server commands of the client's account (login, register, profile, settings, feedback, company sign-up) and the app version.
package server;

final class AccountCommands {
	private AccountCommands() {
	}

	static void register(final PeihuServer s) {
	}
}
