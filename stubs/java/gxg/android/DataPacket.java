/* Stand-in for SK's GXG network library (see GXGNet): a received packet; result 0 carries data. */
package gxg.android;

public class DataPacket {
	private final int resultCode;
	private final byte[] data;

	DataPacket(int resultCode, byte[] data) {
		this.resultCode = resultCode;
		this.data = data;
	}

	public int getResultCode() {
		return resultCode;
	}

	public byte[] getData() {
		return data;
	}
}
