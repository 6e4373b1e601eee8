// Stand-in server commands of the client's home, lists, packages and care-worker profiles.
package server;

final class HomeCommands {
	private HomeCommands() {
	}

	static void register(final PeihuServer s) {
	}
}
