package com.sollavik.communication;

/**
 * A printer's assistance description. Printer only holds a reference to it; nothing reads its
 * content.
 */
public class AssistDesc {
}
