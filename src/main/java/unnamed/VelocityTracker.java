/*
 * Keeps a 20-slot ring buffer of axis 26 values and event times and estimates velocity from recent
 * samples. A gap over 40 ms since the newest sample restarts history. computeCurrentVelocity uses
 * samples within 100 ms of the newest, clamps the result and stores it for getVelocity.
 */
package unnamed;

import android.view.MotionEvent;

class VelocityTracker {

  private final float[] positions = new float[20];
  private final long[] times = new long[20];

  private float velocity = 0;
  private int count = 0;
  private int head = 0;

  void addMovement(MotionEvent motionEvent) {
    long eventTime = motionEvent.getEventTime();
    if (this.count != 0) {
      if (eventTime - this.times[this.head] > 40L) {
        // Only count is cleared; stale slots are ignored because count limits which slots are
        // read.
        this.reset();
      }
    }

    // head advances before writing, so it always marks the newest sample; at 20 samples the oldest
    // slot is overwritten.
    this.head = (this.head + 1) % 20;
    if (this.count != 20) {
      ++this.count;
    }

    this.positions[this.head] = motionEvent.getAxisValue(26);
    this.times[this.head] = eventTime;
  }

  private void reset() {
    this.count = 0;
    this.velocity = 0.0F;
  }

  void computeCurrentVelocity(int units, float maxVelocity) {
    this.velocity = this.computeVelocity() * (float) units;
    // Clamps to plus or minus |maxVelocity|, so -500 and 500 give the same limits; units rescales
    // per-millisecond results, for example 1000 gives per second.
    if (this.velocity < -Math.abs(maxVelocity)) {
      this.velocity = -Math.abs(maxVelocity);
    } else if (this.velocity > Math.abs(maxVelocity)) {
      this.velocity = Math.abs(maxVelocity);
    }
  }

  private float computeVelocity() {
    int count = this.count;
    if (count < 2) {
      return 0.0F;
    }
    int head = this.head;
    // Oldest slot: head 3 and count 5 give (3 + 20 - 4) % 20 = 19, covering slots 19, 0, 1, 2 and
    // 3.
    int start = (head + 20 - (count - 1)) % 20;
    long lastTime = this.times[head];

    // Drop samples older than 100 ms before the latest one
    long[] times;
    long startTime;
    while (true) {
      times = this.times;
      startTime = times[start];
      if (lastTime - startTime <= 100L) {
        break;
      }

      // Lowering this.count drops these samples for later calls as well.
      --this.count;
      ++start;
      start %= 20;
    }

    int remaining = this.count;
    if (remaining < 2) {
      return 0.0F;
    }
    if (remaining == 2) {
      int next = (start + 1) % 20;
      long nextTime = times[next];
      if (startTime == nextTime) {
        return 0.0F;
      }
      // Uses only the second sample's value over the time gap.
      return this.positions[next] / (nextTime - startTime);
    }

    // Equal timestamps are skipped, and the first counted interval is halved. Two intervals of 2
    // give work 2, then 2 + (2 - 2) * 2 = 2, so the result stays 2.
    float work = 0.0F;
    int samples = 0;
    for (int i = 0; i < this.count - 1; i++) {
      int index = i + start;
      long[] sampleTimes = this.times;
      long time = sampleTimes[index % 20];
      int next = (index + 1) % 20;
      if (sampleTimes[next] != time) {
        samples++;
        float previous = signedSqrt(work);
        float current = this.positions[next] / (this.times[next] - time);
        work += (current - previous) * Math.abs(current);
        if (samples == 1) {
          work *= 0.5F;
        }
      }
    }

    return signedSqrt(work);
  }

  /**
   * Returns sign(v) * sqrt(2|v|), so -8 gives -4.
   */
  private static float signedSqrt(float val) {
    return (float) Math.sqrt(2.0F * (float) Math.abs(val))
        * (val < 0.0F ? -1.0F : 1.0F);
  }

  /**
   * Only axis 26 has a stored velocity.
   */
  float getVelocity(int axis) {
    switch (axis) {
      case 26:
        return this.velocity;
      default:
        return 0.0F;
    }
  }
}
