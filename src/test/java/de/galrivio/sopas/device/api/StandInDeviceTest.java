/*
 * Checks the StandInDevice rules that the other tests rely on, using a small device description
 * written to a temporary file before each test. read returns a copy, and only write changes the
 * variable and tells its listeners. A method answers with the reply given in the description, and
 * changing one reply does not change the next. A condition is evaluated again when a variable it
 * depends on changes, and it tells its listeners the new state. A login with a wrong password
 * throws and leaves the user level unchanged.
 */
package de.galrivio.sopas.device.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The stand-in device's rules that the jobs rest on. */
public class StandInDeviceTest {
	/**
	 * LFTLock starts false, and the LegalForTrade condition, evaluated by the method named in
	 * eval, must then be true. The reply of Open declares FileHandle with type long, which is why
	 * the test compares it with a Long.
	 */
	private static final String DESCRIPTION = "<device online='true'>"
			+ "<userlevel name='AUTHORIZEDCLIENT' password='client'/>"
			+ "<variable name='ASEnableAS' writable='true'><bool value='true'/></variable>"
			+ "<variable name='LFTLock' writable='true'><bool value='false'/></variable>"
			+ "<method name='Open'><args><struct><string name='Name'/></struct></args>"
			+ "<reply><struct><number name='State' value='0'/><number name='FileHandle' value='7' type='long'/></struct></reply></method>"
			+ "<condition name='LegalForTrade' eval='de.galrivio.sopas.devices.msc800.core.MSC800TrafoConditions#eval_LegalForTradeCondition'/>"
			+ "</device>";

	private StandInDevice m_device;

	@Before
	public void load() throws Exception {
		// StandInDevice.load takes a File, so the text goes through a temporary file. deleteOnExit
		// removes the file when the JVM ends, and the bytes are written as UTF-8.
		File f = File.createTempFile("device", ".xml");
		f.deleteOnExit();
		Files.write(f.toPath(), DESCRIPTION.getBytes("UTF-8"));
		m_device = StandInDevice.load(f);
	}

	@Test
	public void writeNotifiesListeners() {
		final List<IDANode> told = new ArrayList<IDANode>();
		IDAVariable lock = m_device.getVariable("LFTLock");
		lock.addVariableListener(new DAVariableListener() {
			public void valueChanged(IDAVariable variable, IDANode value) {
				told.add(value);
			}
		});
		IDANode value = lock.read();
		value.setBoolean(true);
		// Setting the value read earlier has not changed the variable, because read gave a copy.
		assertFalse("read gives a copy", lock.read().getBoolean());
		lock.write(value);
		// One write gives exactly one notice, and that notice carries the value that was written.
		assertEquals(1, told.size());
		assertTrue(told.get(0).getBoolean());
		assertTrue(lock.read().getBoolean());
	}

	@Test
	public void methodAnswersFromDescription() {
		IDAMethod open = m_device.getMethod("Open");
		IDANode args = open.createArgs();
		args.getChild("Name").setString("a.txt");
		IDANode reply = open.invoke(args);
		// Because of type='long', the number is a Long. An Integer 7 would not equal
		// Long.valueOf(7).
		assertEquals(Long.valueOf(7), reply.getChild("FileHandle").getNumber());
		// The reply is changed to 5, and the next invoke must still answer State 0, so every
		// invoke gives a fresh reply from the description.
		reply.getChild("State").setNumber(5);
		assertEquals(0, open.invoke(args).getChild("State").getNumber().intValue());
	}

	@Test
	public void conditionIsEvaluatedWithTheDeviceValues() {
		IDACondition legal = m_device.getCondition("LegalForTrade");
		final List<Boolean> told = new ArrayList<Boolean>();
		legal.addConditionListener(new DAConditionListener() {
			public void stateChanged(IDACondition condition, boolean state) {
				told.add(state);
			}
		});
		// With LFTLock still false, the condition reads true. Writing true must flip it to false
		// and tell the listener exactly once.
		assertTrue(legal.getState());
		IDANode lock = m_device.getVariable("LFTLock").read();
		lock.setBoolean(true);
		m_device.getVariable("LFTLock").write(lock);
		assertFalse(legal.getState());
		assertEquals(1, told.size());
		assertFalse(told.get(0));
	}

	@Test
	public void loginWithWrongPasswordFails() {
		try {
			// The wrong password must throw DAException and leave the level at OPERATOR, the level
			// before any login; the right password then raises it.
			m_device.login(DAUserLevel.AUTHORIZEDCLIENT, "wrong");
			fail("login passed");
		}
		catch (DAException e) {
			assertEquals(DAUserLevel.OPERATOR, m_device.getUserLevel());
		}
		m_device.login(DAUserLevel.AUTHORIZEDCLIENT, "client");
		assertEquals(DAUserLevel.AUTHORIZEDCLIENT, m_device.getUserLevel());
	}
}
