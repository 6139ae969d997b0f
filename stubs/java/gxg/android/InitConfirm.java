/* Stand-in for SK's GXG network library (see GXGNet): the answer to a connect; 0 is success. */
package gxg.android;

public class InitConfirm {
	private final int resultCode;

	InitConfirm(int resultCode) {
		this.resultCode = resultCode;
	}

	public int getResultCode() {
		return resultCode;
	}
}
