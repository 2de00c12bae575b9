/*
 * BaseModel subclass that declares no fields or methods of its own.
 */
package app.book.model;

public class PlaceholderBean extends BaseModel {
}
