/*
 * Declares an empty class in the telemed net package, with no members.
 */
package com.cg.cgsw.communication.telemed.net;

public class TelemedNetCommunication
{
}
