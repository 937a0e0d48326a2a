package app.billing;

/**
 * A stand-in for an outside billing service, which the game asks whether it is paid and to which
 * it sends a purchase request. This stand-in always answers unpaid to a purchase request; only a
 * test's own call to setPaidForTest may set it paid (nothing in the game calls that setter).
 */
public final class Billing
{
    private static boolean paid = false;

    /** Whether the full game is paid. */
    public static boolean isPaid()
    {
        return paid;
    }

    /** A purchase request: the answer is always unpaid. */
    public static boolean purchase()
    {
        return false;
    }

    /** For tests only: sets the answer of isPaid. */
    public static void setPaidForTest(boolean p)
    {
        paid = p;
    }
}
