/* STAND-IN for a kotlinx.coroutines internal state type (not served under this name): unnamed.ActiveState only implements it. */
package unnamed;

interface SubscriptionState {
}
