/*
 * When run, stops a piece of work identified by a token, using either the processor's foreground
 * or its regular stop method. It then logs the token's id name together with the boolean the
 * processor returned.
 */
package unnamed;

public final class StopWorkRunnable implements Runnable {

	private final WorkProcessor processor;

	private final WorkToken token;

	private final boolean foreground;

	private final int startId;

	public StopWorkRunnable(WorkProcessor processor, WorkToken token, boolean foreground, int startId) {
		Ou.e(processor, "processor");
		Ou.e(token, "token");
		this.processor = processor;
		this.token = token;
		this.foreground = foreground;
		this.startId = startId;
	}

	@Override
	public void run() {
		// startId is passed unchanged to whichever stop method runs.
		boolean stopResult = this.foreground ? this.processor.stopForegroundWork(this.token, this.startId) : this.processor.stopWork(this.token, this.startId);
		WorkLogger.get().log(WorkLogger.tag("StopWorkRunnable"), "StopWorkRunnable for " + this.token.getId().getName() + "; Processor.stopWork = " + stopResult);
	}
}
