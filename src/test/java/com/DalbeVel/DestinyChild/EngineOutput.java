package com.DalbeVel.DestinyChild;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Catches what the engine's stand-in prints through System.out, and prints it again when closed.
 */
final class EngineOutput
{
	private final PrintStream m_original = System.out;
	private final ByteArrayOutputStream m_bytes = new ByteArrayOutputStream();

	EngineOutput()
	{
		System.setOut(new PrintStream(m_bytes, true));
	}

	String Close()
	{
		System.setOut(m_original);
		String text = m_bytes.toString();
		m_original.print(text);
		return text;
	}
}
