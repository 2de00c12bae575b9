package parser;

import result.DataResult;

/**
 * Turns a response body into a result.
 */
public interface ResponseParser<T> {
    DataResult<T> parse(byte[] data);
}
