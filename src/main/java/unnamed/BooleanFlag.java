/*
 * Tracks a one-shot finished signal: reset raises the flag and the next onTick clears it, so
 * isFinished is true only in between.
 */
package unnamed;

class BooleanFlag implements Lifecycle {

	protected boolean flag;

    public BooleanFlag() {
        this.flag = false;
    }

    @Override
	public void onTick() {
        this.flag = false;
    }

	@Override
	public boolean isFinished() {
		return flag;
	}

	@Override
	public void reset() {
        this.flag = true;
	}
}
