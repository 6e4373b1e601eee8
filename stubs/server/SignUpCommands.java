// Stand-in server commands of the care-worker sign-up (codes, applications).
package server;

final class SignUpCommands {
	private SignUpCommands() {
	}

	static void register(final PeihuServer s) {
	}
}
