/*
 * A subclass with no members of its own; it inherits all of OpenTxtActivity's behavior.
 */
package com.prirara.mouse;

public class OpenTxtActivity2 extends OpenTxtActivity {

}
