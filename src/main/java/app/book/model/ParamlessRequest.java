/*
 * Field-less request model passed as the first argument of BookApi.fetchTags.
 */
package app.book.model;

public class ParamlessRequest extends BaseModel {
}
