package app.query;

/**
 * One record of the object record list.
 */
public class ObjectRecordX4 {
}
