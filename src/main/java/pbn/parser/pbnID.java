package pbn.parser;

/**
 * A pbnID. I/O to/from pbnTags Hashtable
 */

public class pbnID extends pbnTags {
}
