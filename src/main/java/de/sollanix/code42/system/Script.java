package de.sollanix.code42.system;

import bsh.EvalError;
import bsh.Interpreter;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.exceptions.JallavelScriptException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Static helpers that run BeanShell source with named variables injected, and hand back either a
 * boolean result or the final values of those same variables.
 */
public class Script {
	
	private static Interpreter interpreter = null;
	
	/**
	 * Tries to evaluate the passed script and returns the result.
	 * 
	 * @param scriptSource
	 *            The beanshell script source as a string.
	 * @param variables
	 *            Variables to be made accessible while the script is
	 *            executed.
	 * @return The boolean the statement evaluates to.
	 * @throws JallavelScriptException
	 */
	public static boolean eval(String scriptSource, Map<String, Object> variables) throws JallavelScriptException {
		// Every call replaces the shared interpreter with a new one, so variables from an earlier
		// script never leak into this one.
		Script.interpreter = new Interpreter();

		try {
			// Variables are set before evaluation so the script can read them by name.
			Script.attachVariables(interpreter, variables);
			Object result = interpreter.eval(scriptSource);
			
			// Any result that is not a Boolean, null included, is reported as a
			// JallavelScriptException rather than treated as false.
			if (result instanceof Boolean) {
				return (Boolean) result;
			} else {
				throw new JallavelScriptException("Statement does not evaluate to boolean: " + scriptSource);
			}
		} catch (EvalError e) {
			throw new JallavelScriptException("Failed executing Jallavel script.", e);
		}
	}
	
	/**
	 * Tries to execute the passed script and returns the values of all
	 * variables, that were injected through the variables collection.
	 * 
	 * @param scriptSource
	 *            The beanshell script source as a string.
	 * @param variables
	 *            Variables to be made accessible while the script is
	 *            executed.
	 * @return
	 * @throws JallavelScriptException
	 */
	public static Map<String, Object> execute(String scriptSource, Map<String, Object> variables) throws JallavelScriptException {
		Script.interpreter = new Interpreter();
		
		try {
			Script.attachVariables(interpreter, variables);
			interpreter.eval(scriptSource);
			// Only the keys passed in are read back; variables the script declares itself are not
			// returned. A value the script reassigned comes back with its new value.
			return Script.resolveVariables(interpreter, variables.keySet());
		} catch (EvalError e) {
			throw new JallavelScriptException("Failed executing Jallavel script.", e);
		}
	}

	/**
	 * Tries to execute the passed script by the InputStream that was passed.
	 * 
	 * @param scriptSource
	 *            The beanshell script source as an InputStream.
	 * @param variables
	 *            Variables to be made accessible while the script is
	 *            executed.
	 * @see Script.execute(String scriptSource, Map<String, Object> variables)
	 * @return
	 * @throws JallavelScriptException 
	 */
	public static Map<String, Object> execute(InputStream scriptSource, Map<String, Object> variables) throws JallavelScriptException {		
		Script.interpreter = new Interpreter();

		// Decoded with the platform default charset.
		InputStreamReader streamReader = new InputStreamReader(scriptSource);
		
		try {
			Script.attachVariables(interpreter, variables);
			interpreter.eval(streamReader);
			return Script.resolveVariables(interpreter, variables.keySet());
		} catch (EvalError e) {
			throw new JallavelScriptException("Failed executing Jallavel script.", e);
		}
	}

	/**
	 * Tries to load and execute a script contained in the passed file of the
	 * passed QSR file. Returns the values of the variables named in the passed
	 * variable collection (see variables parameter) after the script was
	 * executed.
	 * 
	 * @param qsrFile
	 *            The QSR file instance used for loading the beanshell source.
	 * @param path
	 *            The path of the beanshell source inside the qsr file.
	 * @param variables
	 *            Variables to be made accessible while the script is
	 *            executed.
	 * @throws JallavelScriptException
	 * @see Script.execute(InputStream scriptSource, Map<String, Object>
	 *      variables)
	 * @return
	 */
	public static Map<String, Object> executeFile(QSRFile qsrFile, String path, Map<String, Object> variables) throws JallavelScriptException {
		try (InputStream script = qsrFile.getInputStream(path)) {
			// An IOException while opening or closing the entry is wrapped here; script failures
			// already arrive as JallavelScriptException from execute.
			return Script.execute(script, variables);
		} catch (IOException e) {
			throw new JallavelScriptException("Failed reading script file from QSR.", e);
		}
	}

	/**
	 * Tries to load and execute the passed script file from the QSR file
	 * associated with the current game and returns results.
	 * 
	 * @param path
	 *            The path of the beanshell source inside the qsr file.
	 * @param variables
	 *            Variables to be made accessible while the script is
	 *            executed.
	 * @see Script.execute(InputStream scriptSource, Map<String, Object>
	 *      variables)
	 * @return
	 * @throws JallavelScriptException
	 */
	public static Map<String, Object> executeFile(String path, Map<String, Object> variables) throws JallavelScriptException {
		// Requires a current game with a QSR loaded.
		try (InputStream script = Jallavel.getCurrentGame().getCurrentQSR().getInputStream(path)) {
			return Script.execute(script, variables);
		} catch (IOException e) {
			throw new JallavelScriptException("Failed reading script file from QSR.", e);
		}
	}

	/**
	 * This is not meant to do anything else other then to read in results of an
	 * executed script.
	 * 
	 * @param keySet
	 *            The keys of values that are to be retrieved from the script
	 *            interpreter.
	 * @return
	 * @throws EvalError
	 */
	private static Map<String, Object> resolveVariables(Interpreter interpreter, Set<String> keySet) throws EvalError {
		Map<String, Object> result = new HashMap<String, Object>();

		for (String key : keySet) {
			result.put(key, interpreter.get(key));
		}

		return result;
	}

	/**
	 * Attaches variable names to their values to the given interpreter
	 * instance.
	 * 
	 * @param interpreter
	 *            Must be supplied, used for attaching values.
	 * @param variables
	 *            The list of named values to be attached to the interpreter.
	 * @throws EvalError
	 */
	private static void attachVariables(Interpreter interpreter, Map<String, Object> variables) throws EvalError {
		// Every entry is set, null values included; a null map throws before the script runs.
		for (String key : variables.keySet()) {
			interpreter.set(key, variables.get(key));
		}
	}

}
