/*
 * Serializable holder pairing a name with a percentage; the percentage is a boxed Float, so it
 * stays null until set.
 */
package app.quiz.metric;

import java.io.Serializable;

public class Metric implements Serializable {
   private Float percentage;
   private String name;

   public Float getPercentage() {
      return percentage;
   }

   public void setPercentage(Float percentage) {
      this.percentage = percentage;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }
}
