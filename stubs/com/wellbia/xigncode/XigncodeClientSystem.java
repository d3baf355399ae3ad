// Stand-in for the XIGNCODE anti-cheat engine's callback type (a host under licence).
package com.wellbia.xigncode;

public class XigncodeClientSystem {
	public interface Callback {
		void OnHackDetected(int code, String info);

		int SendPacket(byte[] buffer);

		void OnLog(String msg);
	}
}
