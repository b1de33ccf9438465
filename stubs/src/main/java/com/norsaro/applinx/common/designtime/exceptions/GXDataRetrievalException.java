// Stand-in for the data retrieval exception (not the maker's code): an unchecked failure to read server data.
package com.norsaro.applinx.common.designtime.exceptions;

public class GXDataRetrievalException extends RuntimeException {
}
