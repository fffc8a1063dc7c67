/*
 * Empty subclass of AppResources that declares no members of its own.
 */
package unnamed;

public class TextScreen extends AppResources
{
}
