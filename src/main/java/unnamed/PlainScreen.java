/*
 * Declares no members, so it behaves exactly as ExtendedTextScreen under its own final type.
 */
package unnamed;

public final class PlainScreen extends ExtendedTextScreen
{
}
