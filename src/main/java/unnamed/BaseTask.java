/*
 * Declares an abstract subclass of StringTruncator that adds no members.
 */
package unnamed;

public abstract class BaseTask extends StringTruncator
{
}
