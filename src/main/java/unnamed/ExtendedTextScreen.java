/*
 * Empty subclass of TextScreen that adds no fields or behaviour.
 */
package unnamed;

public class ExtendedTextScreen extends TextScreen
{
}
