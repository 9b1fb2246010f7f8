/*
 * Argument checks that throw IllegalArgumentException when a condition is false; the message, if
 * any, is built by format only when the check fails.
 */
package unnamed;

public final class Preconditions {  
  public static void checkArgument(boolean expression) {
    if (!expression) {
      throw new IllegalArgumentException();
    }
  }

  public static void checkArgument(boolean expression, String errorMessageTemplate, Object... errorMessageArgs) {
    if (!expression) {
      throw new IllegalArgumentException(format(errorMessageTemplate, errorMessageArgs));
    }
  }

   // replaces each "%s" with the next argument; leftover arguments are appended in brackets
   static String format(String template, Object... args) {
    // A null template becomes "null" rather than throwing.
    template = String.valueOf(template);

    // Reserves room for about 16 characters per argument; the builder grows if that is not enough.
    StringBuilder builder = new StringBuilder(template.length() + 16 * args.length);
    int templateStart = 0;
    int i = 0;
    while (i < args.length) {
      // Example: format("Not a valid domain name: '%s'", "x") gives "Not a valid domain name:
      // 'x'", and format("%s", 1, 2) gives "1 [2]".
      int placeholderStart = template.indexOf("%s", templateStart);
      if (placeholderStart == -1) {
        break;
      }
      builder.append(template.substring(templateStart, placeholderStart));
      builder.append(args[i++]);
      templateStart = placeholderStart + 2;
    }
    builder.append(template.substring(templateStart));

    if (i < args.length) {
      builder.append(" [");
      builder.append(args[i++]);
      while (i < args.length) {
        builder.append(", ");
        builder.append(args[i++]);
      }
      builder.append("]");
    }

    return builder.toString();
  }
}
