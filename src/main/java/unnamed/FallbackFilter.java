/*
 * Package-private CharReader subclass that adds no members of its own.
 */
package unnamed;

class FallbackFilter extends CharReader
{
}
