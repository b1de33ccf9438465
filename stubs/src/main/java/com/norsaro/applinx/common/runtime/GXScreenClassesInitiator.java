// Stand-in for the screen classes' initiator (not the maker's code): what the client hands to GXSerializationUtils;
// the stand-in's Java serialization finds the screen classes on the class path, so it holds nothing.
package com.norsaro.applinx.common.runtime;

public class GXScreenClassesInitiator {
}
