/* STAND-IN for a kotlinx.coroutines internal state type (not served): unnamed.ActiveState only implements it. */
package unnamed;

interface SubscriptionState {
}
