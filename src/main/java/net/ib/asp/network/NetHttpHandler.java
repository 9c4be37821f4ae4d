/*
 * Hook whose parameterHandle return value replaces NetHttp's encoded request parameters.
 */
package net.ib.asp.network;

public interface NetHttpHandler {
	public String parameterHandle(String parameter);

	public String resultHandle(String resultString);
}
