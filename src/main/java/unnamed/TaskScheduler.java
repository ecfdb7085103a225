/*
 * Singleton scheduler whose sessions run each action immediately on the calling thread and return
 * Empty.getInstance(); each session's done and cancel state comes from its own TaskQueue.
 */
package unnamed;

import rx.functions.Action0;

public final class TaskScheduler extends Scheduler {

  public static final TaskScheduler INSTANCE = new TaskScheduler();

  private TaskScheduler() {
  }

  @Override
  public Worker createSession() {
    return new TaskSession();
  }

  final class TaskSession extends Worker implements Subscription {
    final TaskQueue queue = new TaskQueue();

    @Override
    public Subscription execute(Action0 action) {
      action.call();
      return Empty.getInstance();
    }

    @Override
    public boolean isDone() {
      return this.queue.isDone();
    }

    @Override
    public void cancel() {
      this.queue.cancel();
    }
  }
}
