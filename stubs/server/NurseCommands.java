// Stand-in server commands of the care worker's side (login, profile, schedule, prices, clients, wallet, album).
package server;

final class NurseCommands {
	private NurseCommands() {
	}

	static void register(final PeihuServer s) {
	}
}
