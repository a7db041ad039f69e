package com.sollavik.communication;

/**
 * A printer's abstract record. Printer only holds a reference to it; nothing reads its content.
 */
public class Abstract {
}
