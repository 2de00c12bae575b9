package app.book.model;

import java.io.Serializable;

/**
 * The base of the audiobook models.
 */
public class BaseModel implements Serializable {
}
