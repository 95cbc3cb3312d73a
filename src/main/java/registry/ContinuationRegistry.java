package registry;

import com.telsabex.xacute.XContinuation;

/**
 * Hears of every continuation made. Nothing in the program looks one up, so nothing is kept.
 */
public class ContinuationRegistry
{
	public static void register(XContinuation k)
	{
	}
}
