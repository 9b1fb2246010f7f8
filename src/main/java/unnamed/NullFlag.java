/*
 * Lifecycle that ignores ticks and resets and never reports finished.
 */
package unnamed;

class NullFlag implements Lifecycle {

	@Override
	public void onTick() {		
	}

	@Override
	public boolean isFinished() {
		return false;
	}

	@Override
	public void reset() {
	}
}
