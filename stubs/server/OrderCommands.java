// Stand-in server commands of booking, payment, coupons, the client's and the care worker's orders, reviews and the client's wallet.
package server;

final class OrderCommands {
	private OrderCommands() {
	}

	static void register(final PeihuServer s) {
	}
}
