/*
 * Names a BoxList of Exhibit elements and adds no members of its own.
 */
package unnamed;

public class EntityHolder extends BoxList<Exhibit>
{
}
