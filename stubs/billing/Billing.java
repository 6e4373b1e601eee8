// Stand-in for the payment service (billing) the app pays orders and wallet recharges through: it keeps each payment asked for and answers UNPAID; only a test's own call to setPaid(true) makes it answer PAID.
package billing;

import java.util.ArrayList;
import java.util.List;

public final class Billing {
	public static final String PAID = "PAID";
	public static final String UNPAID = "UNPAID";
	/** The payments asked for, "trade:amount", oldest first. */
	public static final List<String> requests = new ArrayList<String>();
	private static boolean paid;

	private Billing() {
	}

	/** For tests: the answer to the payments that follow. */
	public static void setPaid(boolean p) {
		paid = p;
	}

	/** Asks to pay amount (yuan) for the trade; answers PAID or UNPAID. */
	public static synchronized String pay(String trade, String amount) {
		requests.add(trade + ":" + amount);
		return paid ? PAID : UNPAID;
	}
}
