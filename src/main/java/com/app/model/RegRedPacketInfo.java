package com.app.model;

/**
 * The red packet a register answer may offer (its regRedPacket).
 */
public class RegRedPacketInfo {
}
