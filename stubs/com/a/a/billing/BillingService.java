/*
 * Stand-in for the carrier's (China Mobile MM) billing service, which the purchase dialog
 * com.a.a.data.PaymentScreen asks to charge for an item. It charges nothing: every order is
 * answered UNPAID, unless a test's own call to setPaid(true) makes it answer PAID. Items answered
 * PAID are remembered, as the service remembers what was bought.
 */
package com.a.a.billing;

public class BillingService {
	public static final int UNPAID = 0;
	public static final int PAID = 1;

	private static boolean paid = false;
	private static int bought = 0;

	/**
	 * Orders item (0 to 31) and answers PAID or UNPAID.
	 */
	public static int order(int item) {
		if (!paid) {
			return UNPAID;
		}
		bought |= 1 << item;
		return PAID;
	}

	public static boolean isBought(int item) {
		return (bought & 1 << item) != 0;
	}

	/**
	 * For tests only: from now on orders are answered PAID (true) or UNPAID (false).
	 */
	public static void setPaid(boolean p) {
		paid = p;
	}
}
