// Stand-in for firebase-encoders' FieldDescriptor (renamed library class; only io/json/writer/JsonValueWriter
// names it; no members, no job runs through it).
package io.json.writer;

public final class JsonContext {
}
