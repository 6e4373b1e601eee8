// Stand-in server commands of the forum (posts, replies, praise, favourites, forums).
package server;

final class ForumCommands {
	private ForumCommands() {
	}

	static void register(final PeihuServer s) {
	}
}
